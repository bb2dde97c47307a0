/*
 * A serializable shipping address type with no fields of its own.
 */
package com.drarelin.api.models.orders;

import java.io.Serializable;

public class ShippingAddress implements Serializable {
}
