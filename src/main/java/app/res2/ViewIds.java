/*
 * Field names repeat the resource names one for one, unlike app.ViewIds, which gives four of these
 * ids role names.
 */
package app.res2;

import yud.aksf.fhzhaoz.R;

/** View ids, pointing at the one resource table. */
public final class ViewIds {
    /**
     * cancelTv, descTv, helpIv and setTv are the four ids that app.ViewIds renames as cancel,
     * message, icon and confirm.
     */
    public static final int cancelTv = R.id.cancelTv;
    public static final int checkArea = R.id.checkArea;
    public static final int checkBox = R.id.checkBox;
    public static final int coverImage = R.id.coverImage;
    public static final int descTv = R.id.descTv;
    public static final int helpIv = R.id.helpIv;
    public static final int infoText = R.id.infoText;
    public static final int itemLayout = R.id.itemLayout;
    public static final int nameText = R.id.nameText;
    public static final int numberText = R.id.numberText;
    public static final int playIcon = R.id.playIcon;
    public static final int setTv = R.id.setTv;
    public static final int tipTv = R.id.tipTv;
}
