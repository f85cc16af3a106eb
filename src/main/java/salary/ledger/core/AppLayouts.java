/*
 * Aliases the fragment_salary layout for the salary ledger page.
 */
package salary.ledger.core;

import yud.aksf.fhzhaoz.R;

/** Layouts of the salary ledger page. */
public final class AppLayouts {
    public static final int fragmentSalary = R.layout.fragment_salary;

    private AppLayouts() {
    }
}
