/*
 * A keyboard key that adds two behaviours to the platform Keyboard.Key. It can act as a toggle
 * that flips its pressed state on each release. Its hit test can be switched off, or shifted for a
 * few key codes. The owning keyboard configures it after construction through
 * setInsideCheckEnabled and enableToggle.
 */
package com.rentebex.motorola.mail.engine.provision;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

class PopupKey extends Keyboard.Key
{
    private boolean insideCheckEnabled;
    private boolean toggleOnRelease;
    
    public PopupKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser)
    {
        super(res, parent, x, y, parser);
        insideCheckEnabled = true;
        // An empty popup-characters string clears popupResId, so the key opens no popup keyboard
        // instead of an empty one.
        if (popupCharacters != null && popupCharacters.length() == 0)
            popupResId = 0;
    }

    void setInsideCheckEnabled(boolean flag)
    {
        insideCheckEnabled = flag;
    }

    void enableToggle()
    {
        toggleOnRelease = true;
    }

    @Override
    public void onReleased(boolean inside)
    {
        if(!toggleOnRelease)
            super.onReleased(inside);
        else
            pressed = !pressed;
    }

    @Override
    public boolean isInside(int x, int y)
    {
        if (insideCheckEnabled)
            switch (codes[0])
            {
            // For codes -1 and -5 the touch point is moved before the base test. y drops by a
            // tenth of the key height, and x moves right for -1 or left for -5 by a sixth of the
            // width; a 60x40 key shifts 10 px in x and 4 px in y.
            case -1:
            case -5:
            {	
                y -= height / 10;
                if (codes[0] == -1)
                    x += width / 6;
                if (codes[0] == -5)
                    x -= width / 6;
                break;
            }
            case 32:
                // Code 32, the space character, adds PasswordKeyboard.spaceKeyOffset to y instead.
                y += PasswordKeyboard.spaceKeyOffset;
                break;
            }
        // While the check is disabled the key reports no hit, whatever the coordinates.
        return insideCheckEnabled && super.isInside(x, y);
    }
}
