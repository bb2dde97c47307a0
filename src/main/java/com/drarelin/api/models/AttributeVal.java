package com.drarelin.api.models;

import java.util.ArrayList;
import java.util.List;

/** A product attribute as the specs list shows it. */
public class AttributeVal {
    public String name;
    public List<String> options = new ArrayList<>();
}
