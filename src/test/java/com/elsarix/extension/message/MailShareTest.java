/*
 * Checks the message extension's mail and share functions on a Robolectric activity. Support
 * queries are answered from the shadow package manager, and each sending call is judged by the
 * intent the activity starts. install registers a made-up app for an intent so a query can find a
 * handler, and strings wraps plain arguments as FREObjects.
 */
package com.elsarix.extension.message;

import static com.elsarix.extension.TestHost.array;
import static com.elsarix.extension.TestHost.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.elsarix.extension.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MailShareTest
{
	private final Activity activity = TestHost.activity();
	private final FREContext context = TestHost.load( new MessageExtension(), activity );

	/**
	 * Makes the shadow package manager report one made-up activity for this intent, which turns
	 * the matching support query true.
	 */
	private void install( Intent intent )
	{
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new android.content.pm.ActivityInfo();
		app.activityInfo.packageName = "org.example.app";
		app.activityInfo.name = "org.example.app.Main";
		shadowOf( activity.getPackageManager() ).addResolveInfoForIntent( intent, app );
	}

	private static FREObject[] strings( String... values )
	{
		FREObject[] objects = new FREObject[ values.length ];
		for (int i = 0; i < values.length; i++) objects[i] = FREObject.newObject( values[i] );
		return objects;
	}

	@Test
	public void supportNeedsAnAppThatTakesIt()
	{
		// With nothing installed neither query finds a handler. The mailto SENDTO intent then
		// enables mail, and the text/plain SEND intent enables share.
		assertFalse( call( context, "isMailSupported" ).getAsBool() );
		assertFalse( call( context, "isShareSupported" ).getAsBool() );
		install( new Intent( Intent.ACTION_SENDTO, Uri.parse( "mailto:" ) ) );
		install( new Intent( Intent.ACTION_SEND ).setType( "text/plain" ) );
		assertTrue( call( context, "isMailSupported" ).getAsBool() );
		assertTrue( call( context, "isShareSupported" ).getAsBool() );
	}

	@Test
	public void sendMailOpensTheComposerForEachAddress()
	{
		// The arguments are subject, body and a comma-separated address list; the space after the
		// comma is dropped, as the expected array shows.
		assertTrue( call( context, "sendMail", strings( "Hello", "Body text", "a@example.org, b@example.org" ) ).getAsBool() );
		Intent intent = shadowOf( activity ).getNextStartedActivity();
		// The started intent must be the very object held in MessageContext.sendMailIntent, not
		// just an equal one.
		assertSame( MessageContext.sendMailIntent, intent );
		assertEquals( Intent.ACTION_SENDTO, intent.getAction() );
		assertEquals( "mailto", intent.getData().getScheme() );
		assertArrayEquals( new String[] { "a@example.org", "b@example.org" }, intent.getStringArrayExtra( Intent.EXTRA_EMAIL ) );
		assertEquals( "Hello", intent.getStringExtra( Intent.EXTRA_SUBJECT ) );
		assertEquals( "Body text", intent.getStringExtra( Intent.EXTRA_TEXT ) );
	}

	@Test
	public void optionsCarryCopiesFilesAndHtml()
	{
		// The arguments are, in order: subject, HTML body, to, cc, bcc, file paths and the HTML
		// flag. The empty bcc string yields an empty array, and each path becomes a file URI in
		// EXTRA_STREAM.
		FREObject[] args = { FREObject.newObject( "Hello" ), FREObject.newObject( "<b>Bold</b> body" ), FREObject.newObject( "a@example.org" ),
				FREObject.newObject( "c@example.org,d@example.org" ), FREObject.newObject( "" ),
				array( FREObject.newObject( "/sdcard/a.txt" ), FREObject.newObject( "/sdcard/b.png" ) ), FREObject.newObject( true ) };
		assertTrue( call( context, "sendMailWithOptions", args ).getAsBool() );
		Intent intent = shadowOf( activity ).getNextStartedActivity();
		// Here the mailto data sits on the selector, while the intent itself carries a MIME type.
		assertEquals( "mailto", intent.getSelector().getData().getScheme() );
		assertEquals( "text/html", intent.getType() );
		assertArrayEquals( new String[] { "c@example.org", "d@example.org" }, intent.getStringArrayExtra( Intent.EXTRA_CC ) );
		assertArrayEquals( new String[0], intent.getStringArrayExtra( Intent.EXTRA_BCC ) );
		assertEquals( List.of( Uri.fromFile( new File( "/sdcard/a.txt" ) ), Uri.fromFile( new File( "/sdcard/b.png" ) ) ),
				intent.getParcelableArrayListExtra( Intent.EXTRA_STREAM ) );
		// With the flag true the markup goes in EXTRA_HTML_TEXT, and EXTRA_TEXT gets the text with
		// its tags stripped.
		assertEquals( "<b>Bold</b> body", intent.getStringExtra( Intent.EXTRA_HTML_TEXT ) );
		assertEquals( "Bold body", intent.getCharSequenceExtra( Intent.EXTRA_TEXT ).toString() );

		// With the same arguments and the flag false, the type is text/plain and the markup goes
		// unchanged as EXTRA_TEXT; this call's result is not checked.
		args[6] = FREObject.newObject( false );
		call( context, "sendMailWithOptions", args );
		intent = shadowOf( activity ).getNextStartedActivity();
		assertEquals( "text/plain", intent.getType() );
		assertEquals( "<b>Bold</b> body", intent.getStringExtra( Intent.EXTRA_TEXT ) );
	}

	@Test
	public void shareOpensTheChooserWithTheText()
	{
		// Share wraps an ACTION_SEND intent holding the text in a chooser, so the inner intent is
		// read from EXTRA_INTENT.
		assertTrue( call( context, "share", strings( "Look at this" ) ).getAsBool() );
		Intent chooser = shadowOf( activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_CHOOSER, chooser.getAction() );
		Intent shared = chooser.getParcelableExtra( Intent.EXTRA_INTENT );
		assertEquals( Intent.ACTION_SEND, shared.getAction() );
		assertEquals( "Look at this", shared.getStringExtra( Intent.EXTRA_TEXT ) );
	}
}
