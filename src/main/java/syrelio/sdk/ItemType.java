package syrelio.sdk;

/**
 * The kind of a rule action's value, as the service numbers it.
 */
public enum ItemType {
	TEXT(0), NUMBER(1), FLAG(2);

	private final int value;

	ItemType(int value) {
		this.value = value;
	}

	/** The type with this number, or null for one this app does not know. */
	public static ItemType fromValue(int value) {
		for (ItemType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
