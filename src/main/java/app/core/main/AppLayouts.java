/*
 * Three layout ids; MeetingAdapter inflates item_meeting for every row it binds.
 */
package app.core.main;

import yud.aksf.fhzhaoz.R;

/**
 * Layouts of the attendance tab.
 */
public class AppLayouts {
    public static final int fragment_dab = R.layout.fragment_dab;
    public static final int item_meeting = R.layout.item_meeting;
    public static final int layout_empty = R.layout.layout_empty;
}
