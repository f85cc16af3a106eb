/*
 * Mutable record of one bill, filled field by field from an accounttb row by DBManager.accounts
 * and passed to insertItemToAccounttb for a new bill.
 */
package bill.keep.zero.model;

/**
 * One row of accounttb. time is the display text "yyyy年MM月dd日 HH:mm"; kind 0 is expense, 1 income.
 */
public class BillAccountBean {
    /**
     * Assigned by the database on insert; a bean built for a new bill keeps 0 here, and
     * insertItemToAccounttb does not write it.
     */
    private int id;
    private int bookId;
    private String typename;
    private int sImageId;
    private String beizhu;
    private float money;
    private String time;
    /**
     * year, month (1-12) and day repeat the date inside time as numbers, because every DBManager
     * filter uses these columns and never time.
     */
    private int year;
    private int month;
    private int day;
    private int kind;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getBookId() { return bookId; }
    public void setBookId(int bookId) { this.bookId = bookId; }
    public String getTypename() { return typename; }
    public void setTypename(String typename) { this.typename = typename; }
    public int getsImageId() { return sImageId; }
    public void setsImageId(int sImageId) { this.sImageId = sImageId; }
    public String getBeizhu() { return beizhu; }
    public void setBeizhu(String beizhu) { this.beizhu = beizhu; }
    public float getMoney() { return money; }
    public void setMoney(float money) { this.money = money; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getKind() { return kind; }
    public void setKind(int kind) { this.kind = kind; }
}
