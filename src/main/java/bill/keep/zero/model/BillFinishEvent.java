package bill.keep.zero.model;

/**
 * Posted on EventBus when a bill has been saved or deleted.
 */
public class BillFinishEvent {
}
