/*
 * Decides whether the device appears to be in one of the listed countries and, if so, shows a
 * consent notice dialog once per install. checkGDPR reads an int flag from the private
 * "gdprStorage" preferences and calls isEU. On a listed result it commits 11 and then posts the
 * dialog to the game's ads handler. On a first unlisted result it commits 1, so later calls check
 * again. isEU tries the network country, SIM country, locale country and default time zone in that
 * order, with the two enums as lookup tables.
 */
package com.garnobex.retroworld;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

public abstract class GDPR
{
	public static enum EUCountry 
	{
		AT, BE, BG, HR, CY, CZ, DK, EE, FI, FR, DE, GR, HU, IE, IT, LV, LT, LU, MT, NL, PL, PT, RO, SK, SI, ES, SE, GB, GF, PF, TF, EL,
		
		UK, ME, IS, AL, RS, TR, MK;
		
		/**
		 * Compares case-insensitively with every constant name, so "fr" and "FR" both match; a
		 * null argument gives false because equalsIgnoreCase(null) is false.
		 */
		public static boolean contains(String pcISO2)
		{
			EUCountry[] values = EUCountry.values();
		    for (EUCountry value : values)
		    {
		        if (value.name().equalsIgnoreCase(pcISO2))
		        	return true;
		    }
		    return false;
		}
	}

	public static enum NoEUCity 
	{
		Kaliningrad, Kiev, Minsk, Moscow, Samara, Simferopol, Uzhgorod, Volgograd, Zaporozhye;
		
		/**
		 * Matches when any city name occurs anywhere in the lower-cased input, e.g.
		 * "europe/moscow" matches Moscow; a null argument throws from toLowerCase.
		 */
		public static boolean containsSubstring(String isoName)
		{
			String testCase = isoName.toLowerCase();
			NoEUCity[] values = NoEUCity.values();
		    for (NoEUCity value : values)
		    {
		        if (testCase.contains(value.name().toLowerCase()))
		        	return true;
		    }
		    return false;
		}
	}
	
	public static void checkGDPR(final Context pcContext, final Game pcGame)
	{
	   final SharedPreferences sp = pcContext.getSharedPreferences("gdprStorage", Context.MODE_PRIVATE);
	   // 0 means never checked, 1 means checked and not listed, 11 means the notice was queued;
	   // only 0 and 1 lead to a new check, so 11 ends all further checks.
	   int gdpr = sp.getInt("gdpr", 0);
	   if ((gdpr == 0) || (gdpr == 1))
	   {
		   if (isEU(pcContext))
		   {
			   // The flag is committed before the dialog is posted, so the notice is queued at
			   // most once even if building or showing it fails later.
			   gdpr = 11;
			   SharedPreferences.Editor spe = pcContext.getSharedPreferences("gdprStorage", Context.MODE_PRIVATE).edit();
			   spe.putInt("gdpr", gdpr);
			   spe.commit();
			   
			   // Show dialog
			   try
			   {
				   // Every failure while posting, building or showing the dialog is swallowed, so
				   // the game continues without the notice.
				   pcGame.ads.handler.post(new Runnable()
				   {
					@Override
					public void run()
					{
						try
						{
							AlertDialog.Builder b = new AlertDialog.Builder(pcContext);
							b.setCancelable(true);
							b.setTitle(R.string.app_name);
							b.setMessage(R.string.gdpr_text);
							b.setNeutralButton(R.string.gdpr_button_about, new DialogInterface.OnClickListener()
							{
							   public void onClick(DialogInterface dialog, int id)
							   {
								   try
								   {
									   // Language 1 selects the Russian policy page and any other
									   // value the English one; a failure to start the view
									   // activity is ignored and the dialog is still dismissed.
									   Intent viewIntent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(pcGame.language == 1 ? "http://studio.example/p/privacy-policy-ru.html" : "http://studio.example/p/privacy-policy-en.html"));
									   pcContext.startActivity(viewIntent);
								   }
								   catch (Exception e)
								   {
								   }
								   try
								   {
									   dialog.dismiss();
								   }
								   catch (Exception e)
								   {
								   }
							   }
							});									
							b.setPositiveButton("  OK  ", new DialogInterface.OnClickListener()
							{
							   public void onClick(DialogInterface dialog, int id)
							   {
								   try
								   {
									   dialog.dismiss();
								   }
								   catch (Exception e)
								   {
								   }
							   }
							});
							b.setOnCancelListener(new DialogInterface.OnCancelListener()
							{
							   public void onCancel(DialogInterface dialog) 
							   {
								   try
								   {
									   dialog.dismiss();
								   }
								   catch (Exception e)
								   {
								   }
							   }
							});
							b.create().show();
						}
						catch (Exception e1)
						{
						}
					}
				});
			}
			catch (Exception e)
			{
			}
		}
		else if (gdpr == 0)
		{
			// A flag already at 1 stays at 1, so the check repeats on every call until the device
			// is found in the list.
			gdpr = 1;
			SharedPreferences.Editor spe = pcContext.getSharedPreferences("gdprStorage", Context.MODE_PRIVATE).edit();
			spe.putInt("gdpr", gdpr);
			spe.commit();
		}
	  }
   }

	public static boolean isEU(Context mContext)
	{
		// Starts true, so a device that gives no usable signal at all is treated as listed; result
		// becomes 2 whenever a source answers with a code outside the list.
		boolean isEU = true;
		int result = 0; // 2 - not EU
		
		// NetworkCountryIso  - Device is working with GSM network - so we know it is EU or NO
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// The network country is read only for phones that are neither CDMA nor without a
			// radio.
			if ((telephonyManager != null) && (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) && (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE))
			{
				String pcISO2 = telephonyManager.getNetworkCountryIso();
				if ((pcISO2 != null) && (pcISO2.length() == 2))
				{
					pcISO2 = pcISO2.toUpperCase();
					if (EUCountry.contains(pcISO2))
						return true;
					else
						result = 2;
				}
			}
		}
		catch (Exception e)
		{
		}
		
		// SimCountryIso
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null)
			{
				String pcISO2	= telephonyManager.getSimCountryIso();
				if ((pcISO2 != null) && (pcISO2.length() == 2))
				{
					pcISO2 = pcISO2.toUpperCase();
					if (EUCountry.contains(pcISO2))
						return true;
					else
						result = 2;
				}
			}
		}
		catch (Exception e)
		{
		}
		// A network or SIM answer outside the list decides before locale and time zone are read,
		// e.g. network "us" with no SIM country returns false even with a German locale.
		if (result == 2)
			return false;
		
		// Language
		try
		{
			String pcISO2	= mContext.getResources().getConfiguration().locale.getCountry();
			if ((pcISO2 != null) && (pcISO2.length() == 2))
			{
				pcISO2 = pcISO2.toUpperCase();
				if (EUCountry.contains(pcISO2))
					return true;
				else
					result = 2;
			}
		}
		catch (Exception e)
		{
		}
		
		// Time zone
		try
		{
			String tz = TimeZone.getDefault().getID().toLowerCase();
			// IDs shorter than 10 characters such as "UTC" give no answer; "Europe/Berlin" returns
			// true while "Europe/Moscow" contains a listed city and sets result to 2.
			if (tz.length() >= 10)
			{
				// A European time zone outside the listed cities counts as EU
				if (tz.contains("euro") && !NoEUCity.containsSubstring(tz))
					return true;
				else
					result = 2;
			}
		}
		catch (Exception e)
		{
		}
		
		if (result == 2)
			return false;
		
		// Reached only when no source answered, so it is the default true.
		return isEU;
	}
}
