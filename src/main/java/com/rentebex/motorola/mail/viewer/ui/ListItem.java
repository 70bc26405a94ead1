/*
 * Data for one DetailAdapter row; which fields matter depends on the row's position.
 */
package com.rentebex.motorola.mail.viewer.ui;

public class ListItem {

    final DetailAdapter owner;

    public String name;

    public long size;

    public boolean downloaded;

    public boolean signed;

    public String path;

    ListItem(DetailAdapter owner) {
        this.owner = owner;

        this.signed = false;
    }

}
