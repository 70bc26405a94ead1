package com.rentebex.motorola.mail.ui;

/**
 * The item a row of buttons (ButtonHolder) stands for.
 */
class ContactItem2 {
}
