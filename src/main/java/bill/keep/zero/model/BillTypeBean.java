/*
 * Immutable holder for one bill type read from typetb by DBManager.getTypeList, which fills the
 * name, selected icon and kind; the unselected icon column is not carried.
 */
package bill.keep.zero.model;

/**
 * One row of typetb: a bill type of a kind (0 expense, 1 income) with its selected icon.
 */
public class BillTypeBean {
    private final String typename;
    private final int sImageId;
    private final int kind;

    public BillTypeBean(String typename, int sImageId, int kind) {
        this.typename = typename;
        this.sImageId = sImageId;
        this.kind = kind;
    }

    public String getTypename() { return typename; }
    public int getSimageId() { return sImageId; }
    public int getKind() { return kind; }
}
