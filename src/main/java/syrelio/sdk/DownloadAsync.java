/*
 * An AsyncTask downloads a device's files. In the background it first runs a settings request and
 * then a file-list request on a helper thread, waiting at most the timeout. It then narrows the
 * list to the pending names, sums the sizes, and downloads FilesList.json before the other files.
 * Finally it asks for status. Before each service call, mClientRequest.data is reset to that
 * call's payload, and the session ID from each response carries into the next call. The returned
 * string names the outcome.
 */
package syrelio.sdk;

import android.os.AsyncTask;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadAsync extends AsyncTask<String, String, String>
{

	private java.io.File folder;
	private String path;	
	private HashSet<String> hsMissingFiles = null;
	/**
	 * Static, so each doInBackground replaces the client that every instance sees.
	 */
	static DeviceSyncClient service;
	/**
	 * Becomes true once the list is fixed and the sizes are summed, before any file download
	 * starts.
	 */
	private volatile boolean bCheck_Point_Reached = false;
	int iPre_Download_Timeout_Ms = 10000;
    
    volatile ServiceResponse serviceResponse=null;
    RuleAction[] ruleActions=null;
    volatile File[] serialFiles = null;
    /**
     * Written by the helper thread and read after the join, hence volatile.
     */
    volatile String sPreDownloadTestResult="NoError";
    private ClientRequest mClientRequest=null;

	/**
	 * Downloads the files listed for the device's serial number into the given directory,
	 * limited to the missing files when any are given.
	 */
	public DownloadAsync(ClientRequest clientRequest, Object sPendingList, String sDeviceDirectory) 
	{
		mClientRequest = clientRequest;
		path = sDeviceDirectory;
		folder = new java.io.File(path);
		// Must be a HashSet of file names; an empty set means every listed file is downloaded.
		hsMissingFiles = (HashSet<String>) sPendingList;
		if (!folder.exists())
			folder.mkdir();
	}

	@Override
	protected String doInBackground(String... aurl) 
	{
		service = new DeviceSyncClient();
		// Cleared so the settings request carries no payload.
		mClientRequest.data = null;
		service.setRequest(mClientRequest);
		// Preset so that a helper still running when the join times out yields this timeout
		// result.
		sPreDownloadTestResult="DownloadFailedPreDownloadTimeout";
		
		Thread request = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{				
				   try 
				   {
					   serviceResponse = service.requestSettings();
					   if(!serviceResponse.error)
					   {
						   ruleActions = (RuleAction[])serviceResponse.ruleActions;
						   mClientRequest.sessionID = serviceResponse.sessionID;
					   }
					   else
					   {
						   sPreDownloadTestResult="DownloadFailed";
						   return;
					   }
				   } 
				   catch (Exception e) 
				   {
					   sPreDownloadTestResult="DownloadFailed";
					   return;
				   }
					   JSONObject jsonObj = new JSONObject();
					   try 
					   {
						   // The file-list request names its folder by the device serial number.
						   jsonObj.put("folder", mClientRequest.serialNumber);
					   } 
					   catch (JSONException e1) 
					   {
						   e1.printStackTrace();
						   sPreDownloadTestResult="DownloadFailed";
					   }			
					   mClientRequest.data = jsonObj;     
					   try 
					   {
						   serviceResponse = service.requestFileList();
						   if(serviceResponse.error)
						   {
							   // An error on the list request is reported as a bad serial number,
							   // unlike the settings failure.
							   sPreDownloadTestResult="DownloadFailedBadSN";
						   }
						   else
						   {
							   mClientRequest.sessionID = serviceResponse.sessionID;
							   serialFiles = (File[])serviceResponse.files;  
							   sPreDownloadTestResult="NoError";
							   // An empty list counts as failure even without a service error.
							   if(serialFiles.length == 0)
							   {
								   sPreDownloadTestResult="DownloadFailed";
							   }
						   }
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						sPreDownloadTestResult="DownloadFailed";
					}
					   
			}
		});

		try 
		{
			request.start();
			request.join(iPre_Download_Timeout_Ms);     //wait at most the timeout
			// Any result other than NoError, including the timeout preset, ends the task before
			// downloading.
			if(sPreDownloadTestResult.compareTo("NoError")!=0)
			{
				return sPreDownloadTestResult;
			}
		} 
		catch (Exception e) 
		{
			if (request != null)
				request.interrupt();
			return "DownloadFailed";
		}
		
		
		// Runs after the helper has succeeded, so serialFiles holds the service list here.
		serialFiles = GenerateSerialsDownloadList(serialFiles);
		
		//COMPUTE SIZE//

		service.sumFileLengths(serialFiles);
		bCheck_Point_Reached=true;
		boolean bMustDownloadFilesList = false;
		for (File byFile : serialFiles) 
		{
			if(byFile.name.equals("FilesList.json"))
			{
				try
				{
					JSONObject jsonObj = new JSONObject();					
					jsonObj.put("token", byFile.token);
					mClientRequest.data = jsonObj;
					// Passing this lets the client report progress through doProgress.
					service.downloadFile(byFile, path,this);
					bMustDownloadFilesList=true;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return "DownloadFailed";
				}
			}
		}

		//now download files, but if FilesList.json was already downloaded then skip downloading it again.
				
		for (int h = 0; h < serialFiles.length; h++)   //send a token here
		{
			try 
			{
				File oEntry = serialFiles[h];
				// The flag is set only after a FilesList.json download returned, so the skip never
				// drops an undownloaded list.
				if (bMustDownloadFilesList)
				{
					if(oEntry.name.equals("FilesList.json"))
					{
						continue;
					}
				}

				JSONObject jsonObj = new JSONObject();					
				jsonObj.put("token", oEntry.token);
				mClientRequest.data = jsonObj;
				service.downloadFile(oEntry, path,this);
			} 
			catch (Exception e) 
			{
				// A failed file fails the download, as a failed FilesList.json does.
				e.printStackTrace();
				return "DownloadFailed";
			}
		}			
		// Status failures are only logged; the task still returns DownloadOK.
		mClientRequest.data = "";
		   try 
		   {
			   serviceResponse = service.requestStatus();
			   if(!serviceResponse.error)
			   {
				   ruleActions = (RuleAction[])serviceResponse.ruleActions;
			   }
		   } 
		   catch (Exception e) 
		   {
			   e.printStackTrace();
		   }					   

		return "DownloadOK";
	}

	/**
	 * A public bridge, since publishProgress is protected in AsyncTask.
	 */
	public void doProgress(String[] text) 
	{
		publishProgress(text);
	}
	
	/**
	 * Example: pending {"a","b"} and list [a, c, b] give [a, b]; pending {"x"} matches nothing, so
	 * [a, c, b] comes back whole.
	 */
	private File[] GenerateSerialsDownloadList(File[] sFiles)
	{
		
		if(hsMissingFiles.size()>0)
		{
			File[] lFiles = new File[hsMissingFiles.size()];
			int k = 0;
			for (File file : sFiles) 
			{
				if (hsMissingFiles.contains(file.name))
				{
					lFiles[k] = file;
					k++;
				}
			}
			// Only the matched entries; with no match the full list is kept.
			if(k!=0) 
			{
				return Arrays.copyOf(lFiles, k);
			}
		}
		return sFiles;
	}
}
