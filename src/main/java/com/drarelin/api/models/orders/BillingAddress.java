/*
 * A serializable address type that shares every member of ShippingAddress, which it extends.
 */
package com.drarelin.api.models.orders;

import java.io.Serializable;

public class BillingAddress extends ShippingAddress implements Serializable {
}
