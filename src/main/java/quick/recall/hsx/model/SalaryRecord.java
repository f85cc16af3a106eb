/*
 * LitePal-stored record of one day's pay in a ledger: the total amount, the overtime share and a
 * detail line. RecordAdapter reads amount, overtime and detail to build its rows.
 */
package quick.recall.hsx.model;

import org.litepal.crud.LitePalSupport;

/**
 * One day's pay in a salary ledger. date is "yyyy-MM-dd"; detail is the prompt, a space and the
 * entered quantity.
 */
public class SalaryRecord extends LitePalSupport {

    private long id;
    /**
     * bookType and date have setters but no getters in this class.
     */
    private int bookType;
    private String date;
    private float amount;
    /**
     * Part of amount earned as overtime; 0 hides the overtime line in RecordAdapter.
     */
    private float overtime;
    private String detail;

    public long getId() {
        return id;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getOvertime() {
        return overtime;
    }

    public void setOvertime(float overtime) {
        this.overtime = overtime;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
