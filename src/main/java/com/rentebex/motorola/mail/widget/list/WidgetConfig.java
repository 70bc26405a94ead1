package com.rentebex.motorola.mail.widget.list;

/**
 * The button layout of one widget view: the kinds and icons of the left, center and right buttons
 * and what the content area opens (contentClass with action, category and folder row id).
 */
public class WidgetConfig {
    final ListWidgetBuilder builder;

    public Class<?> contentClass;
    public String action;
    public String category;
    public long folderRowId;

    public int leftKind;
    public int centerKind;
    public int rightKind;

    public int leftIcon;
    public int centerIcon;
    public int rightIcon;

    public WidgetConfig(ListWidgetBuilder builder) {
        this.builder = builder;
    }
}
