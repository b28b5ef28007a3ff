package util;

/**
 * A deliverable with the project it belongs to.
 */
public class DeliverableItemDetails {

	private DeliverableItem item = new DeliverableItem();
	private Proposal prop = new Proposal();

	public DeliverableItem getItem() { return item; }
	public Proposal getProp() { return prop; }
}
