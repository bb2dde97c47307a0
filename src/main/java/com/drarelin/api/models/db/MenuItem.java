/*
 * Stores navigation menu entries in the local Menu table through ActiveAndroid and forms a tree
 * through the parent column, where parent 0 marks a top-level entry. Top-level and child lists are
 * read sorted by menu_order. Menus from the server are replaced by deleting rows typed dynamic and
 * then inserting the new list in one transaction that tags each row dynamic. Type lists the
 * integer codes held in menu_type.
 */
package com.drarelin.api.models.db;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.drarelin.api.models.BaseResponse;

import java.util.List;

@Table(name = "Menu")
public class MenuItem extends Model {
    public static String TAG = "MenuModel";
    @Column(name = "remote_id")
    public Integer remoteId;

    @Column(name = "Name")
    public String name;

    @Column(name = "taxonomy")
    public String taxonomy;

    @Column(name = "parent")
    public Integer parent;

    @Column(name = "menu_order")
    public Integer order;

    @Column(name = "menu_type")
    public Integer menu_type;

    @Column(name = "type")
    public String type;

    @Column(name = "value")
    public String value;

    @Column(name = "icon")
    public String icon;

    public MenuItem(Integer remoteId, String name, String taxonomy, Integer parent, Integer order, Integer menu_type, String type, String icon) {
        super();

        this.remoteId = remoteId;
        this.name = name;
        this.taxonomy = taxonomy;
        this.parent = parent;
        this.order = order;
        this.menu_type = menu_type;
        this.type = type;
        this.icon = icon;
    }

    public MenuItem() {

    }

    public MenuItem(Integer remoteId, String name, String taxonomy, Integer parent, Integer order) {
        super();

        this.remoteId = remoteId;
        this.name = name;
        this.taxonomy = taxonomy;
        this.parent = parent;
        this.order = order;
    }


    public static List<MenuItem> listAllMenu() {
        // parent is bound as the string 0, and rows come back in ascending menu_order.
        return new Select().from(MenuItem.class).orderBy("menu_order ").where("parent=?", "0").execute();
    }

    public List<MenuItem> getChilds() {
        // Children are the rows whose parent column equals this entry's remoteId.
        return new Select().from(MenuItem.class).orderBy("menu_order ").where("parent=?", this.remoteId).execute();
    }

    /**
     * Looks up the row with the given remote_id and returns Home when that row is top-level
     * (parent 0), otherwise that row's name.
     */
    public String getParentName(long remoteid) {
        MenuItem item = new Select().from(MenuItem.class)
                .where("remote_id=?", remoteid)
                .executeSingle();

        return item.parent == 0 ? "Home" : item.name;
    }

    /**
     * Copies the matched row's fields into this object, but type, value and icon keep their
     * current values.
     */
    public void setasParent(long remoteid) {
        MenuItem item = new Select().from(MenuItem.class)
                .where("remote_id=?", remoteid)
                .executeSingle();
        this.remoteId = item.remoteId;
        this.name = item.name;
        this.taxonomy = item.taxonomy;
        this.parent = item.parent;
        this.order = item.order;
        this.menu_type = item.menu_type;


    }

    public boolean hasChild() {
        boolean has = false;
        // A remoteId of 0 skips the query and reports no children; otherwise any child row counts.
        if (this.remoteId != 0) {
            int count = new Select("_id").from(MenuItem.class)
                    .where("parent=?", this.remoteId)
                    .count();
            if (count != 0) {
                has = true;
            }
        }
        return has;

    }

    public static void deleteAll(String type) {
        // Removes every row whose type column equals the given value.
        new Delete().from(MenuItem.class).where("type=?", type).execute();
    }

    public static void deleteDynamic() {
        Log.e(TAG, "inside delete Dynamic");
        deleteAll("dynamic");
    }

    public static void InsertList(List<MenuItem> menuList) {
        // Inserts are all-or-nothing: if a save throws before setTransactionSuccessful,
        // endTransaction in the finally block rolls back every row saved so far.
        ActiveAndroid.beginTransaction();
        try {
            for (MenuItem menu : menuList) {
                // Tagging each row dynamic is what lets deleteDynamic later remove exactly these
                // rows.
                menu.setType("dynamic");
                menu.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getMenu_type() {
        // A null column reads as Type.TITLE.
        return menu_type == null ? Type.TITLE : menu_type;
    }

    /**
     * Codes stored in menu_type; TYPE_COUNT is 6, one past the highest code.
     */
    public final static class Type {
        public final static int TITLE = 0;
        public final static int CATEGORY = 1;
        public final static int PRODUCT = 2;
        public final static int WEBVIEW = 3;
        public final static int EXTERNALURL = 4;
        public final static int PAGE = 5;
        public final static int TYPE_COUNT = 6;
    }

    /**
     * Inner class pairing a list of menu entries with a version string.
     */
    public class Response extends BaseResponse {
        public List<MenuItem> menus;
        public String version;
    }
}
