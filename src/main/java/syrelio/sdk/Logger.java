package syrelio.sdk;

import android.util.Log;

public class Logger 
{

	/**
	 * Messages at or below this level are printed; OFF suppresses all output.
	 */
	static LOG_LEVEL CURRENT_LOG_LEVEL=LOG_LEVEL.ALL;

	/**
	 * ENUM used for log level
	 * @see LOG_LEVEL
	 */
	public enum LOG_LEVEL
	{	
		OFF(0), ERROR(1), DEBUG(2), ALL(3);
		
		private int id;
		
		LOG_LEVEL(int id)
		{
			this.id=id;
		}
		
		public int getID()
		{
			return id;
		}
	}
	public Logger()
	{
	
	}
	
	/*
	 * @param lvl, To be defined as ERROR, DEBUG, or ALL
	 * @param sTag, tag to be defined
	 * @param sLog, log info to be printed
	 * @see LOG_LEVEL
	 */
	public static void printLog(LOG_LEVEL lvl, String sTag, String sLog)
	{
		//Here to control what should we print
		if(CURRENT_LOG_LEVEL.getID()!=LOG_LEVEL.OFF.getID())
		{
			if(lvl.getID()<=CURRENT_LOG_LEVEL.getID())
			{
				switch(lvl)
				{
					case ERROR:
						{
							Log.e(sTag, sLog);
							break;
						}
					case DEBUG:
					{
						Log.d(sTag, sLog);
						break;
					}
					// ALL and any level not matched above go to verbose.
					default:
						Log.v(sTag, sLog); 
				}
			}
		}
	}
}
