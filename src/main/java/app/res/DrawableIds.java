/*
 * Gives each bill type a pair of drawable ids in adjacent fields, a plain icon followed by its
 * _sel variant. Adding a type means adding both drawables and both fields. The last two fields are
 * aliases of existing drawables, not new ones.
 */
package app.res;

import yud.aksf.fhzhaoz.R;

/**
 * Bill type icons: each type has a normal and a selected drawable.
 */
public class DrawableIds {
    /**
     * Field names follow the drawable names, with "Selected" standing for the _sel suffix, so a
     * drawable renamed in the resources must be renamed here as well.
     */
    public static final int iconHousing = R.drawable.type_housing;
    public static final int iconHousingSelected = R.drawable.type_housing_sel;
    public static final int iconTraffic = R.drawable.type_traffic;
    public static final int iconTrafficSelected = R.drawable.type_traffic_sel;
    public static final int iconMedical = R.drawable.type_medical;
    public static final int iconMedicalSelected = R.drawable.type_medical_sel;
    public static final int iconEntertainment = R.drawable.type_entertainment;
    public static final int iconEntertainmentSelected = R.drawable.type_entertainment_sel;
    public static final int iconStudy = R.drawable.type_study;
    public static final int iconStudySelected = R.drawable.type_study_sel;
    public static final int iconClothing = R.drawable.type_clothing;
    public static final int iconClothingSelected = R.drawable.type_clothing_sel;
    public static final int iconShopping = R.drawable.type_shopping;
    public static final int iconShoppingSelected = R.drawable.type_shopping_sel;
    public static final int iconCommunication = R.drawable.type_communication;
    public static final int iconCommunicationSelected = R.drawable.type_communication_sel;
    public static final int iconSnacks = R.drawable.type_snacks;
    public static final int iconSnacksSelected = R.drawable.type_snacks_sel;
    public static final int iconDining = R.drawable.type_dining;
    public static final int iconDiningSelected = R.drawable.type_dining_sel;
    public static final int iconDailyGoods = R.drawable.type_daily_goods;
    public static final int iconDailyGoodsSelected = R.drawable.type_daily_goods_sel;
    public static final int iconUtilities = R.drawable.type_utilities;
    public static final int iconUtilitiesSelected = R.drawable.type_utilities_sel;
    public static final int iconTobaccoTea = R.drawable.type_tobacco_tea;
    public static final int iconTobaccoTeaSelected = R.drawable.type_tobacco_tea_sel;
    public static final int iconSocial = R.drawable.type_social;
    public static final int iconSocialSelected = R.drawable.type_social_sel;
    /**
     * The other-expense pair closes the first run of types; outcomeOtherIcon below reuses its
     * selected drawable.
     */
    public static final int iconOtherExpense = R.drawable.type_other_expense;
    public static final int iconOtherExpenseSelected = R.drawable.type_other_expense_sel;
    public static final int iconBorrow = R.drawable.type_borrow;
    public static final int iconBorrowSelected = R.drawable.type_borrow_sel;
    public static final int iconBonus = R.drawable.type_bonus;
    public static final int iconBonusSelected = R.drawable.type_bonus_sel;
    public static final int iconDebtCollection = R.drawable.type_debt_collection;
    public static final int iconDebtCollectionSelected = R.drawable.type_debt_collection_sel;
    public static final int iconSalary = R.drawable.type_salary;
    public static final int iconSalarySelected = R.drawable.type_salary_sel;
    public static final int iconSecondHand = R.drawable.type_second_hand;
    public static final int iconSecondHandSelected = R.drawable.type_second_hand_sel;
    public static final int iconInterest = R.drawable.type_interest;
    public static final int iconInterestSelected = R.drawable.type_interest_sel;
    public static final int iconWindfall = R.drawable.type_windfall;
    public static final int iconWindfallSelected = R.drawable.type_windfall_sel;
    public static final int iconInvestment = R.drawable.type_investment;
    public static final int iconInvestmentSelected = R.drawable.type_investment_sel;
    /**
     * incomeOtherIcon below reuses this pair's selected drawable.
     */
    public static final int iconOtherIncome = R.drawable.type_other_income;
    public static final int iconOtherIncomeSelected = R.drawable.type_other_income_sel;
    /**
     * Holds the same int as iconOtherExpenseSelected, so comparing ids cannot tell the two apart;
     * any change to that field carries over here.
     */
    public static final int outcomeOtherIcon = iconOtherExpenseSelected;
    /**
     * Likewise equal to iconOtherIncomeSelected.
     */
    public static final int incomeOtherIcon = iconOtherIncomeSelected;
}
