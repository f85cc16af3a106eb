package app.res2;

import yud.aksf.fhzhaoz.R;

/** View ids, pointing at the one resource table. */
public final class ViewIds {
    public static final int cancelTv = R.id.cancelTv;
    public static final int descTv = R.id.descTv;
    public static final int helpIv = R.id.helpIv;
    public static final int setTv = R.id.setTv;
    public static final int tipTv = R.id.tipTv;
}
