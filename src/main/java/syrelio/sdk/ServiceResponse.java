package syrelio.sdk;

/**
 * The service's answer: an error with its message, or a session with rule actions and files.
 */
public class ServiceResponse {
	public boolean error;
	public String errorMessage;
	public String sessionID;
	public RuleAction[] ruleActions;
	public File[] files;
}
