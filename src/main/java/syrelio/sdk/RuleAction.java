package syrelio.sdk;

/**
 * A setting the service asks the device to apply.
 */
public class RuleAction {
	public String name;
	public ItemType type;
	public String value;
	public String description;
}
