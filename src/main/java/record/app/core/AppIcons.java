/*
 * Aliases the save icon drawable for the record screens.
 */
package record.app.core;

import yud.aksf.fhzhaoz.R;

/**
 * Icons of the record screens.
 */
public class AppIcons {
    public static final int ic_save = R.drawable.ic_save;
}
