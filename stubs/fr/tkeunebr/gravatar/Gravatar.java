// A small replacement of the Gravatar library for this app: builds a Gravatar image URL from the MD5
// of the trimmed, lower-cased email, with the size and default image given.
package fr.tkeunebr.gravatar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class Gravatar {
    private String email = "";
    private String defaultImage;
    private int size;

    private Gravatar() {
    }

    public static Gravatar init() {
        return new Gravatar();
    }

    public Gravatar with(String email) {
        this.email = email;
        return this;
    }

    /** The image shown when the email has no Gravatar. */
    public Gravatar defaultImage(String url) {
        this.defaultImage = url;
        return this;
    }

    /** The image's width and height in pixels. */
    public Gravatar size(int size) {
        this.size = size;
        return this;
    }

    public String build() {
        StringBuilder url = new StringBuilder("https://www.gravatar.com/avatar/")
                .append(md5(email.trim().toLowerCase(Locale.US)));
        try {
            url.append("?s=").append(size).append("&d=").append(URLEncoder.encode(defaultImage, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return url.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
