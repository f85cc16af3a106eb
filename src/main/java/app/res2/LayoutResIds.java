package app.res2;

import yud.aksf.fhzhaoz.R;

/** Layout ids, pointing at the one resource table. */
public final class LayoutResIds {
    public static final int itemMedia = R.layout.item_media;
}
