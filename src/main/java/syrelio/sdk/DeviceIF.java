/*
 * Finds the USB device with fixed vendor and product IDs, opens it, starts the native USB layer
 * and runs a low-priority thread that requests frames natively and passes each new one to the
 * callback. InitUSB must succeed before Stop, which clears the run flag and joins the thread. The
 * thread calls CloseUSB itself once its loop ends. A configuration stored at any time is resent
 * before every frame request.
 */
package syrelio.sdk;

import android.app.PendingIntent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

class DeviceIF
{
	private static final int cVID 	= 0x1772;
	private static final int cPID 	= 0x0002;
	
	private Thread mVideoThread;
	/**
	 * Written by Stop on the caller's thread and read by the frame loop on every pass, hence
	 * volatile.
	 */
	private volatile boolean mVideoEnable = false;
	
	private UsbEndpoint 		mEndPointIN 	= null;
	private UsbEndpoint 		mEndPointOut 	= null;	
	private UsbRequest 			mBulkRequestIn 	= null;
	private UsbDeviceConnection mConnection     = null;   
	
	private byte[] 				mConfiguration 	= null;

	public int cBULK_SIZE = 221696;
	
	public byte[][] mGrabBuffer = new byte[4][cBULK_SIZE];			
	private volatile boolean[] mBufferStatus = new boolean[4];
	private final Semaphore mSemaphore = new Semaphore(0);
	private DeviceIF_Callback mRawCallback;
			
	static 
	{
		System.loadLibrary("usbthermapp");
	}

	private native int initUSB();
	private native void CloseUSB();
	private native int SendConfigurationHeader(byte[] B, int Length);		
	private native int GetNextFrame(byte[] buffer, int length);
	
	/**
	 * Called only by InitUSB after the native init succeeds, so the loop never starts without an
	 * opened device.
	 */
	private void InitUSBip()
	{
		mVideoThread = new Thread(new Runnable()
		{
			@Override
			public synchronized void run()
			{
				mVideoEnable = true;		
				byte[] current = new byte[cBULK_SIZE];
				int position = -1;
				// Example: positions -1, 3, 3, 4 give two callbacks, for 3 and 4; the -1 and the
				// repeated 3 each cost a 5 ms sleep.
				int last_position = -1;
				while(mVideoEnable)
				{			
					if(mConfiguration != null)
						SendConfigurationHeader(mConfiguration, mConfiguration.length);
					if(current.length != cBULK_SIZE)
						current = new byte[cBULK_SIZE];
					position = GetNextFrame(current, current.length);
					// Only a new frame position is passed on; otherwise wait briefly.
					if((position != -1) && (position != last_position))
					{
						last_position = position;
						mRawCallback.onRawReceived(current);
					}
					else
					{
						try
						{
							Thread.sleep(5);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
				// Closing here, on the frame thread, puts the native close after the last frame
				// request.
				CloseUSB();
			}
		});
		mVideoThread.setPriority(Thread.MIN_PRIORITY);
		mVideoThread.start();		
	}
	
	public DeviceIF(DeviceIF_Callback cb)
	{
		super();
		mRawCallback = cb;
	}
	
	/**
	 * Only the first device matching the IDs is tried. Returns 0 once the thread starts, -1 when
	 * openDevice gives null, and -2 when native init fails or no device matches.
	 */
	public int InitUSB(UsbManager manager, PendingIntent mPermissionIntent)
	{
	   	HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
    	Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
    	
    	while(deviceIterator.hasNext())
    	{
			UsbDevice device = deviceIterator.next();
	    	if((cVID == device.getVendorId()) && (cPID == device.getProductId()))
			{
				manager.requestPermission(device, mPermissionIntent);
				if((mConnection = manager.openDevice(device)) == null)
				{
					return -1;
				}
				else
				{
					if(initUSB() < 0)
						return -2;
					else
					{
						InitUSBip();
						return 0;
					}
				}
			}
    	}
		return -2;
	}
		
	public void SetConfiguration(byte[] Configuration)
	{
		mConfiguration = Configuration;
	}
	
	/**
	 * Blocks until the loop exits and CloseUSB has run; mVideoThread is set only by a successful
	 * InitUSB.
	 */
	public void Stop()
	{
		mVideoEnable = false;
		try
		{
			mVideoThread.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}	
}
