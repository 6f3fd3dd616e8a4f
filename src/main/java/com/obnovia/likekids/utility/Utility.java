/*
 * Static helpers shared by the app's screens. They attach click listeners to buttons and hide any
 * button left without one, and decide which features apply from the package name, the default
 * locale and bundled assets. They also map the package name to a target language or Locale, open
 * the store page for the full package, hide the soft keyboard and shuffle any array in place.
 * Every method is stateless, and the only shared data is the constant substring table read by
 * isTypeAvailable.
 */
package com.obnovia.likekids.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.obnovia.likekids.Defines;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Locale;
import java.util.Random;

public class Utility		{
	public static void hookImageButton(View root, int id, View.OnClickListener listener)	{
		_hookImageButton(listener, (ImageButton) root.findViewById(id));
	}
	public static void hookImageButton(Activity activity, int id, View.OnClickListener listener)	{
		_hookImageButton(listener, (ImageButton) activity.findViewById(id));
	}

	/**
	 * Shared by both hookImageButton overloads. A missing id gives a null button and does nothing.
	 * A null listener hides the button with GONE rather than clearing an earlier listener, and a
	 * non-null one is set and the button shown.
	 */
	private static void _hookImageButton(View.OnClickListener listener, ImageButton button)	{
		if(button != null)
		{
			if(listener != null)
				button.setOnClickListener(listener);
			
			button.setVisibility(listener == null ? View.GONE : View.VISIBLE);
		}
	}
	
	public static void hookButton(View root, int id, View.OnClickListener listener)	{
		_hookButton(listener, (Button) root.findViewById(id));
	}
	public static void hookButton(Activity activity, int id, View.OnClickListener listener)	{
		_hookButton(listener, (Button) activity.findViewById(id));
	}

	/**
	 * Same rule as _hookImageButton for plain Buttons: a null listener means GONE, otherwise the
	 * listener is set and the button made visible.
	 */
	private static void _hookButton(View.OnClickListener listener, Button button)	{
		if(button != null)
		{
			if(listener != null)
				button.setOnClickListener(listener);
			
			button.setVisibility(listener == null ? View.GONE : View.VISIBLE);
		}
	}

	private static final String [] s_no_text = {
		".cn",
		".ko",
		".jp",
	};

	/**
	 * Plain substring test on the package name: false as soon as any entry of s_no_text occurs
	 * anywhere in it, true otherwise.
	 */
	public static boolean isTypeAvailable(Context context)	{
		final String pak = context.getPackageName();
		for(String s : s_no_text)	{
			if(pak.contains(s))	return false;
		}
		return true;
	}
	public static boolean isChatAvailable(Context context)	{
		return false;
	}
	
	public static boolean isAlphabetAvailable(Context context)	{
		return AssetIndex.getAssets(context.getAssets()).isAssetExists("abc/letters.txt.utf8");
	}
	
	/**
	 * Takes the last dot-separated segment of the package name as the target language and returns
	 * false if it equals the device language. Otherwise it returns true only when the tenses asset
	 * folder has an entry named exactly as the device language, so an empty folder or a listing
	 * failure also gives false.
	 */
	public static boolean isTensesAvailable(Context context)	{	
		final String pak = context.getPackageName();
		String targetLang = pak.substring(pak.lastIndexOf(".")+1);
		String system = Locale.getDefault().getLanguage();
		if(targetLang.equals(system))	return false;
		
		try	{
			final String [] list = AssetIndex.getAssets(context.getAssets()).list("tenses");
			if(list.length == 0)	return false;
			
			for(String lang: list)
				if(lang.equals(system))	return true;
			
			return false;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}	

	/**
	 * Drops every "free", then keeps the text after the last dot, e.g. a package ending in
	 * ".enfree" yields "en".
	 */
	public static String getTargetLanguage(Context context)	{
		final String pak = context.getPackageName().replace("free", "");
		String targetLang = pak.substring(pak.lastIndexOf(".")+1);
		return targetLang;
	}

	/**
	 * Targets the package without "free". Which store URI is opened depends on Defines.s_market,
	 * and any other market value opens nothing; exceptions such as no app handling the URI are
	 * printed and swallowed.
	 */
	public static void buyFull(Context context)	{
		final String myPackage = context.getPackageName().replaceAll("free", "");
		try
		{
			if(com.obnovia.likekids.grammar.Defines.Market.ANDROID.equals(Defines.s_market))
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ myPackage)));
			else if(com.obnovia.likekids.grammar.Defines.Market.AMAZON.equals(Defines.s_market))
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p="+ myPackage)));
		}			
		catch(Exception e)	{
			e.printStackTrace();
		}
	}
	
	/**
	 * Strips the prefix and the free/full markers, then maps a few segments to Locale codes. For
	 * example, a package ending in ".grfree" gives "gr" and then Locale "el", while jp and cn
	 * return the predefined constants.
	 */
	public static Locale getTrgLocale(Context c)	{
		String targetLangName = c.getPackageName().replaceAll("com.obnovia.likekids.", "").replaceAll("free", "").replaceAll("full", "");
		if(targetLangName.equals("jp"))	return Locale.JAPANESE;
		if(targetLangName.equals("cn"))	return Locale.CHINESE;
		if(targetLangName.equals("gr"))	targetLangName = "el";
		if(targetLangName.equals("dk"))	targetLangName = "da";
		if(targetLangName.equals("la"))	targetLangName = "es";
		return new Locale(targetLangName);
	}
	
	public static void hideKeyboard(Activity a)		{
		if(a == null)	return;
		
		InputMethodManager imm = (InputMethodManager)a.getSystemService(
			Context.INPUT_METHOD_SERVICE);
		View focused = a.getCurrentFocus();
		// With nothing focused, a fresh unattached View supplies the window token so the hide call
		// still goes through.
		if (focused == null)	focused = new View(a);

		imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
	}
	
	/**
	 * Shuffles any array through reflection, primitive ones included; a non-array returns
	 * untouched and null throws. For each i counting up from 0, the element swaps with a random j
	 * in 0..i (at i = 2, j is 0, 1 or 2), which gives every ordering equal odds.
	 */
	public static void shuffle(Object a)	{
		if(!a.getClass().isArray())	return;
		
		// Shuffle
		Random rnd = new Random();
		int s = Array.getLength(a);
		
		for(int i = 0; i < s; ++i)	{
			int j = rnd.nextInt(i + 1);
			Object t = Array.get(a, i);
			Array.set(a, i, Array.get(a, j));
			Array.set(a, j, t);
		}
	}	
}
