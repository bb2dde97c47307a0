package com.drarelin.api.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Country {
    public static class Response extends BaseResponse {
        public List<country> countries = new ArrayList<>();
    }

    /** Also a state, and a select field's option: a code and its name. */
    public static class country implements Serializable {
        public String code;
        public String name;
        public List<country> states = new ArrayList<>();
    }
}
