/*
 * Declares the store's calls as Retrofit methods, each returning a Call that the caller runs with
 * enqueue. Reads are GET requests whose parameters go into the URL through @Query or @QueryMap.
 * Writes are form-encoded POST requests whose @Field or @FieldMap values go into the body. Answers
 * such as Meta, UserModel and Product.Response extend BaseResponse, so a caller checks hasError on
 * the body before using its data.
 */
package com.drarelin.api;

import com.drarelin.api.models.CheckoutField;
import com.drarelin.api.models.CheckoutResponse;
import com.drarelin.api.models.Country;
import com.drarelin.api.models.GCMResponse;
import com.drarelin.api.models.Meta;
import com.drarelin.api.models.Payment;
import com.drarelin.api.models.Product;
import com.drarelin.api.models.Review;
import com.drarelin.api.models.Shipping;
import com.drarelin.api.models.UserModel;
import com.drarelin.api.models.cart.Cart;
import com.drarelin.api.models.db.MenuItem;
import com.drarelin.api.models.orders.Order;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * The store's API. Every route is the query parameter wooapp-api-route on the base URL;
 * WooCommerceAPI adds the api and user keys to each request.
 */
public interface ApiService {
    /**
     * The query string picks the handler, not the path. A relative URL that starts with "?" keeps
     * the base URL's path and replaces only its query, so ROUTE + "meta" asks for
     * ?wooapp-api-route=/meta.
     */
    String ROUTE = "?wooapp-api-route=/";

    @GET(ROUTE + "meta")
    Call<Meta> Meta();

    @GET(ROUTE + "menu")
    Call<MenuItem.Response> MenuList();

    /**
     * The name picks which widget page comes back.
     */
    @GET(ROUTE + "page")
    Call<Product.Page> WidgetPage(@Query("name") String name);

    /** Filters such as MapHelper.cat's category or a search term. */
    @GET(ROUTE + "products")
    Call<Product.Response> ProductList(@QueryMap Map<String, String> query);

    /**
     * The id is sent as text, for example Product.id 42 as "42".
     */
    @GET(ROUTE + "product")
    Call<Product.SingleResponse> ProductDetail(@Query("id") String productId);

    @GET(ROUTE + "reviews")
    Call<Review.Response> ReviewList(@Query("product_id") String productId);

    /**
     * Each entry of the map becomes one form field in the POST body.
     */
    @FormUrlEncoded
    @POST(ROUTE + "review/add")
    Call<Review.Response> AddReview(@FieldMap Map<String, String> review);

    /**
     * The UserModel answer carries auth_key and auth_secret, which getApiService(user) later adds
     * to signed-in requests.
     */
    @FormUrlEncoded
    @POST(ROUTE + "login")
    Call<UserModel> loginUser(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST(ROUTE + "social_login")
    Call<UserModel> socialLogin(@Field("type") String type, @Field("access_token") String accessToken);

    /** Shipping method choices ("shipping_methods[i]") go along as query parameters. */
    @GET(ROUTE + "cart")
    Call<Cart.CartResponse> GetCart(@QueryMap Map<String, String> methods);

    @FormUrlEncoded
    @POST(ROUTE + "cart/add")
    Call<Cart.CartResponse> AddToCart(@FieldMap Map<String, String> item);

    /** Fields "bulk[&lt;item key&gt;]" = new quantity. */
    @FormUrlEncoded
    @POST(ROUTE + "cart/update")
    Call<Cart.CartResponse> UpdateCart(@FieldMap Map<String, String> quantities);

    /**
     * The key is a cart item's key, as CartActivity passes Cart.Item.key.
     */
    @FormUrlEncoded
    @POST(ROUTE + "cart/remove")
    Call<Cart.CartResponse> RemoveCartItem(@Field("key") String key);

    @GET(ROUTE + "countries")
    Call<Country.Response> CountryList();

    /** type is "billing", "shipping" or "order". */
    @GET(ROUTE + "checkout_fields")
    Call<CheckoutField> checkout_field(@Query("type") String type);

    /**
     * The address fields go in the form body. The answer lists one entry per package, with the
     * methods it offers.
     */
    @FormUrlEncoded
    @POST(ROUTE + "shipping_methods")
    Call<Shipping.Response> shippingMethods(@FieldMap Map<String, String> address);

    @GET(ROUTE + "payment")
    Call<Payment> payment();

    /**
     * The answer gives result, order_id and the redirect page of the created order.
     */
    @FormUrlEncoded
    @POST(ROUTE + "checkout")
    Call<CheckoutResponse> Checkout(@FieldMap Map<String, String> fields);

    @GET(ROUTE + "order")
    Call<Order.Response> OrderDetail(@Query("order_id") String orderId);

    /**
     * Sends this device's token so it can receive push messages.
     */
    @FormUrlEncoded
    @POST(ROUTE + "push/register")
    Call<GCMResponse> RegisterPush(@Field("device_token") String token);
}
