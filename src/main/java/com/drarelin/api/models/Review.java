/*
 * Models a product review with two response wrappers: one holding a list of reviews and one
 * holding a single review.
 */
package com.drarelin.api.models;

import java.util.ArrayList;

public class Review {
    public int id;
    public String created_at;
    public String reviewer_name;
    public String reviewer_email;
    public String review;
    public String rating;
    public boolean verified;

    public static class Response extends BaseResponse{
        /**
         * Inside Review, List resolves to the nested Review.List, an ArrayList of Review, not to
         * java.util.List.
         */
        public List product_reviews;
    }
    public static class List extends ArrayList<Review> {}

    public static class SingleResponse extends BaseResponse{
        public Review review;
    }

}
