/*
 * Holds one remote file entry from the file list; every field is a string, length included.
 */
package syrelio.sdk;

public class File {
	public String id;
	public String name;
	public String type;
	public String length;
	public String createdByUserId;
	public String createdDate;
	public String token;	
	public String folder;
	public String active;
}
