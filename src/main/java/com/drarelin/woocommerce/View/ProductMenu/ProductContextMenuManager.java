package com.drarelin.woocommerce.View.ProductMenu;

/**
 * The one place that closes an open product context menu when the drawer slides or Back is
 * pressed. No screen of this app opens such a menu, so there is never one to close.
 */
public class ProductContextMenuManager {
    private static ProductContextMenuManager instance;

    public static ProductContextMenuManager getInstance() {
        if (instance == null) {
            instance = new ProductContextMenuManager();
        }
        return instance;
    }

    public void hide() {
    }
}
