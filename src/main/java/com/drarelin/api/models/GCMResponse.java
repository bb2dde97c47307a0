/*
 * Response type that adds no fields or behaviour beyond those it inherits from BaseResponse.
 */
package com.drarelin.api.models;

public class GCMResponse extends BaseResponse {

    public GCMResponse() {
    }


}
