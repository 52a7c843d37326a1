/*
 * Drives both extensions from a script of calls inside a Robolectric test. It builds an activity
 * and a contacts provider, sets up package, telephony and permission state, then creates one
 * context per extension. Each script line is either a host step (grant a permission, store a
 * contact, add a photo, answer the picker) or a call of a named extension function with JSON
 * arguments converted by fre. After every line, settle runs the looper, answers sent SMS, and
 * prints the events, started activities, error logs and drawn bitmaps. The picker and pickRequest
 * fields carry the picker's state from settle to a later pick line.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.adobe.fre.FREArray;
import com.android.internal.telephony.ISms;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsExtension;
import com.elsarix.extension.contacts.activities.ContactPickerActivity;
import com.elsarix.extension.message.MessageExtension;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The example host: does the AIR runtime's and the device's part for both extensions under
 * Robolectric, running the lines of the calls file named by -Dcalls (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost
{
	/**
	 * Set by settle when a ContactPickerActivity intent is started; a pick line needs it from an
	 * earlier line.
	 */
	private Activity activity;
	private Activity picker;
	/**
	 * The intent the picker started for result; pick answers it so the picker's result path runs.
	 */
	private Intent pickRequest;
	/**
	 * BitmapData built from the current line's arguments; settle writes the drawn ones to PNG and
	 * then empties the list.
	 */
	private final List<FREBitmapData> bitmaps = new ArrayList<FREBitmapData>();
	/**
	 * Numbers the PNG files across the whole run, so bitmap-1.png, bitmap-2.png and on never
	 * overwrite each other.
	 */
	private int pngCount = 0;
	/**
	 * The manifest's requested permissions as first seen by grant; each later filtering starts
	 * from this full list.
	 */
	private String[] requested;
	/**
	 * Permissions currently denied; grant leaves them out of the package's requested list.
	 */
	private final java.util.Set<String> denied = new java.util.HashSet<String>();

	@Test
	public void run() throws Exception
	{
		// Loaders query in step with the call that starts them, so each load's event is printed under that call.
		ShadowPausedAsyncTask.overrideExecutor( Runnable::run );
		// setup drives the plain activity through its start-up so it can serve as the activity of
		// both contexts.
		activity = Robolectric.buildActivity( Activity.class ).setup().get();
		// Registers the provider under the contacts authority, so resolver calls on
		// ContactsContract URIs, here and in the extensions, reach it.
		device.ContactsProvider contacts = Robolectric.buildContentProvider( device.ContactsProvider.class ).create( ContactsContract.AUTHORITY ).get();
		ShadowPackageManager pm = shadowOf( activity.getPackageManager() );
		// Declares telephony and registers one activity each for mailto: sends and text/plain
		// shares, so intent resolution finds a match for them.
		pm.setSystemFeature( PackageManager.FEATURE_TELEPHONY, true );
		pm.addResolveInfoForIntent( new Intent( Intent.ACTION_SENDTO, Uri.parse( "mailto:" ) ), app( "org.example.mail" ) );
		pm.addResolveInfoForIntent( new Intent( Intent.ACTION_SEND ).setType( "text/plain" ), app( "org.example.share" ) );
		ShadowTelephony.ShadowSms.setDefaultSmsPackage( "org.example.sms" );
		// Registers a proxy as the isms binder service: asBinder yields a fresh Binder, methods
		// returning int give 1, boolean false and any other null, so SmsManager calls find a
		// service to reach.
		ShadowServiceManager.addBinderService( "isms", ISms.class, (ISms) java.lang.reflect.Proxy.newProxyInstance( ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, params) -> method.getName().equals( "asBinder" ) ? new android.os.Binder()
						: method.getReturnType() == int.class ? (Object) 1 : method.getReturnType() == boolean.class ? (Object) false : null ) );
		// Both contacts permissions start denied, so a script grants them with grant lines.
		for (String permission : new String[] { android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS })
		{
			grant( permission, false );
		}

		// Index 0 is the contacts context and 1 the message context; the default case picks by
		// that order.
		FREExtension[] extensions = { new ContactsExtension(), new MessageExtension() };
		FREContext[] contexts = new FREContext[ 2 ];
		for (int i = 0; i < 2; i++)
		{
			extensions[i].initialize();
			contexts[i] = extensions[i].createContext( "" );
			// Each context gets the activity before any call, since the functions read the
			// resolver and package manager through getActivity.
			contexts[i].setActivity( activity );
		}

		// The calls file comes from the calls system property, else example/calls.txt; blank lines
		// and lines starting with # are skipped.
		for (String line : Files.readAllLines( new File( System.getProperty( "calls", "example/calls.txt" ) ).toPath() ))
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith( "#" )) continue;
			System.out.println( "> " + line );
			// At most three words, so the third keeps the JSON with its spaces: for contacts f [1,
			// "a"] the words are contacts, f and [1, "a"].
			String[] words = line.split( "\\s+", 3 );
			switch (words[0])
			{
				case "grant":
					// grant NAME grants one permission and puts it back in the package's requested
					// list.
					grant( words[1], true );
					break;
				case "store":
					// A raw contact with a null account name is inserted first; its id links every
					// data row of the line.
					ContentValues account = new ContentValues();
					account.putNull( ContactsContract.RawContacts.ACCOUNT_NAME );
					long id = ContentUris.parseId( activity.getContentResolver().insert( ContactsContract.RawContacts.CONTENT_URI, account ) );
					// store has no function word, so its JSON may be split over words[1] and
					// words[2] and is joined again with one space.
					JSONArray rows = new JSONArray( words.length > 2 ? words[1] + " " + words[2] : words[1] );
					for (int i = 0; i < rows.length(); i++)
					{
						ContentValues row = new ContentValues();
						row.put( ContactsContract.Data.RAW_CONTACT_ID, id );
						for (String key : iterable( rows.getJSONObject( i ).keys() ))
						{
							Object value = rows.getJSONObject( i ).get( key );
							// Integer values stay integers; any other value, including doubles and
							// booleans, is stored as its text.
							if (value instanceof Integer) row.put( key, (Integer) value ); else row.put( key, value.toString() );
						}
						activity.getContentResolver().insert( ContactsContract.Data.CONTENT_URI, row );
					}
					System.out.println( "  stored contact " + id );
					break;
				case "photo":
					ContentValues photo = new ContentValues();
					// photo ID FILE: ID is a raw contact id as printed by store, and FILE is the
					// image whose bytes become the photo row.
					photo.put( ContactsContract.Data.RAW_CONTACT_ID, Long.parseLong( words[1] ) );
					photo.put( ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE );
					photo.put( ContactsContract.CommonDataKinds.Photo.PHOTO, Files.readAllBytes( new File( words[2] ).toPath() ) );
					activity.getContentResolver().insert( ContactsContract.Data.CONTENT_URI, photo );
					break;
				case "pick":
					// pick cancel answers RESULT_CANCELED with no data; pick 7 answers RESULT_OK
					// with the contact URI ending in /7.
					Intent data = words[1].equals( "cancel" ) ? null : new Intent().setData(
							ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, Long.parseLong( words[1] ) ) );
					// picker and pickRequest must come from an earlier settle that saw the picker
					// start.
					shadowOf( picker ).receiveResult( pickRequest, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data );
					System.out.println( "  picker finished: " + picker.isFinishing() );
					break;
				default:
					// contacts selects context 0 and any other first word the message context;
					// words[1] names the function in that context's map.
					FREContext context = contexts[ words[0].equals( "contacts" ) ? 0 : 1 ];
					// Without a third word the function gets an empty argument array.
					JSONArray json = words.length > 2 ? new JSONArray( words[2] ) : new JSONArray();
					FREObject[] args = new FREObject[ json.length() ];
					for (int i = 0; i < args.length; i++) args[i] = fre( json.get( i ) );
					FREObject result = context.getFunctions().get( words[1] ).call( context, args );
					System.out.println( "  result: " + out( result ) );
			}
			// Runs after every line, so each line's asynchronous effects are printed under it.
			settle( contexts );
		}

		for (int i = 0; i < 2; i++)
		{
			contexts[i].dispose();
			extensions[i].dispose();
		}
		contacts.shutdown();
	}

	/** Runs the main looper and the radio until all is done, then prints what happened. */
	private void settle( FREContext[] contexts ) throws Exception
	{
		// Tries for at most ten seconds, sleeping 5 ms between rounds; it stops early once the
		// looper is idle and no SMS is waiting.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep( 5 ))
		{
			shadowOf( Looper.getMainLooper() ).idle();
			ShadowSmsManager radio = shadowOf( SmsManager.getDefault() );
			ShadowSmsManager.TextMultipartParams sms = radio.getLastSentMultipartTextMessageParams();
			if (sms != null)
			{
				// Clearing first keeps the next round from reporting the same message twice.
				radio.clearLastSentMultipartTextMessageParams();
				System.out.println( "  sms to " + sms.getDestinationAddress() + ": " + new JSONArray( sms.getParts() ) );
				for (List<PendingIntent> reports : List.of( sms.getSentIntents(), sms.getDeliveryIntents() ))
				{
					// Fires each sent and delivery intent with RESULT_OK, then loops again so
					// whatever they post runs before the idle check.
					for (PendingIntent report : reports) report.send( activity, Activity.RESULT_OK, null );
				}
				continue;
			}
			if (shadowOf( Looper.getMainLooper() ).isIdle()) break;
		}
		for (FREContext context : contexts)
		{
			for (String[] event : context.takeEvents()) System.out.println( "  event: " + event[0] + " " + event[1] );
		}
		for (Intent started; (started = shadowOf( activity.getApplication() ).getNextStartedActivity()) != null; )
		{
			System.out.println( "  activity: " + describe( started ) );
			// getComponent is null for implicit intents, so the class name is compared
			// null-safely.
			if (ContactPickerActivity.class.getName().equals( started.getComponent() == null ? null : started.getComponent().getClassName() ))
			{
				// Only a picker intent is built into a live activity; the request it starts for a
				// result is captured for a later pick line.
				picker = Robolectric.buildActivity( ContactPickerActivity.class, started ).setup().get();
				pickRequest = shadowOf( picker ).peekNextStartedActivityForResult().intent;
			}
		}
		for (ShadowLog.LogItem log : ShadowLog.getLogs())
		{
			// Only ERROR and above are printed; the log is then cleared so each settle shows only
			// its own errors.
			if (log.type >= android.util.Log.ERROR) System.out.println( "  error: " + log.tag + ": " + log.msg + (log.throwable == null ? "" : " " + log.throwable) );
		}
		ShadowLog.clear();
		for (FREBitmapData bitmap : bitmaps)
		{
			IntBuffer pixels = bitmap.getBits().asIntBuffer();
			boolean drawn = false;
			// A buffer of all zeros means nothing has drawn into the bitmap, so no PNG is written
			// for it.
			for (int i = 0; i < pixels.limit(); i++) drawn |= pixels.get( i ) != 0;
			if (!drawn) continue;
			BufferedImage image = new BufferedImage( bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB );
			for (int y = 0; y < bitmap.getHeight(); y++)
			{
				// Pixels are row-major at index y * width + x; for example, x 1, y 2 in a 4-wide
				// bitmap is index 9.
				for (int x = 0; x < bitmap.getWidth(); x++) image.setRGB( x, y, pixels.get( y * bitmap.getWidth() + x ) );
			}
			File png = new File( "target/example/bitmap-" + (++pngCount) + ".png" );
			png.getParentFile().mkdirs();
			ImageIO.write( image, "png", png );
			System.out.println( "  bitmap: " + png );
		}
		// Cleared so that a bitmap is considered only in the settle after the line that made it.
		bitmaps.clear();
	}

	/**
	 * Robolectric grants the app all that its manifest requests, so what is not granted yet is
	 * left out of the request.
	 */
	private void grant( String permission, boolean granted )
	{
		if (granted) denied.remove( permission ); else denied.add( permission );
		android.content.pm.PackageInfo info = shadowOf( activity.getPackageManager() ).getInternalMutablePackageInfo( activity.getPackageName() );
		// Captured once, before any filtering, so that a denied permission can later return to the
		// list.
		if (requested == null) requested = info.requestedPermissions;
		info.requestedPermissions = java.util.Arrays.stream( requested ).filter( p -> !denied.contains( p ) ).toArray( String[]::new );
		// Every remaining request is flagged as granted; denial is carried by leaving a permission
		// out.
		info.requestedPermissionsFlags = new int[ info.requestedPermissions.length ];
		java.util.Arrays.fill( info.requestedPermissionsFlags, android.content.pm.PackageInfo.REQUESTED_PERMISSION_GRANTED );
		// Also updates the shadow application's own grant state for the permission.
		if (granted) shadowOf( activity.getApplication() ).grantPermissions( permission );
		else shadowOf( activity.getApplication() ).denyPermissions( permission );
	}

	/**
	 * A minimal ResolveInfo whose activity is packageName.MainActivity, enough for an intent to
	 * resolve to it.
	 */
	private static ResolveInfo app( String packageName )
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".MainActivity";
		return info;
	}

	/** JSON objects become Objects, arrays Arrays, {"bitmapData":[W,H]} a BitmapData. */
	private FREObject fre( Object json ) throws Exception
	{
		// The bitmapData key is checked before the general object case, so {"bitmapData":[4,2]}
		// becomes a 4 by 2 BitmapData rather than an Object.
		if (json instanceof JSONObject && ((JSONObject) json).has( "bitmapData" ))
		{
			JSONArray size = ((JSONObject) json).getJSONArray( "bitmapData" );
			FREBitmapData bitmap = new FREBitmapData( size.getInt( 0 ), size.getInt( 1 ) );
			// Kept so that settle can write it out once a function has drawn into it.
			bitmaps.add( bitmap );
			return bitmap;
		}
		if (json instanceof JSONObject)
		{
			FREObject object = FREObject.newObject( "Object", null );
			for (String key : iterable( ((JSONObject) json).keys() )) object.setProperty( key, fre( ((JSONObject) json).get( key ) ) );
			return object;
		}
		if (json instanceof JSONArray)
		{
			FREArray array = FREArray.newArray( ((JSONArray) json).length() );
			for (int i = 0; i < array.getLength(); i++) array.setObjectAt( i, fre( ((JSONArray) json).get( i ) ) );
			return array;
		}
		if (json instanceof Boolean) return FREObject.newObject( (Boolean) json );
		// An Integer stays an int; other numbers, such as 1.5 or a long, become a double.
		if (json instanceof Integer) return FREObject.newObject( (Integer) json );
		if (json instanceof Number) return FREObject.newObject( ((Number) json).doubleValue() );
		// JSONObject.NULL becomes a null string; any remaining value is taken as a String.
		return FREObject.newObject( json == JSONObject.NULL ? null : (String) json );
	}

	private static <T> Iterable<T> iterable( java.util.Iterator<T> iterator )
	{
		// The Iterable hands out the same iterator each time, so it serves one for-each only.
		return () -> iterator;
	}

	/** An FREObject as JSON text. */
	private static Object out( Object value ) throws Exception
	{
		// FREObject values are unwrapped first; maps and lists then convert recursively.
		if (value instanceof FREObject) value = ((FREObject) value).value();
		if (value instanceof Map)
		{
			JSONObject object = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) object.put( (String) entry.getKey(), out( entry.getValue() ) );
			return object;
		}
		if (value instanceof List)
		{
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) value) array.put( out( item ) );
			return array;
		}
		// null becomes JSONObject.NULL so that a map entry is kept and printed as null rather than
		// dropped.
		return value == null ? JSONObject.NULL : value;
	}

	private static String describe( Intent intent )
	{
		StringBuilder text = new StringBuilder( "action=" + intent.getAction() );
		if (intent.getPackage() != null) text.append( " package=" ).append( intent.getPackage() );
		if (intent.getComponent() != null) text.append( " component=" ).append( intent.getComponent().getShortClassName() );
		if (intent.getData() != null) text.append( " data=" ).append( intent.getData() );
		if (intent.getType() != null) text.append( " type=" ).append( intent.getType() );
		if (intent.getSelector() != null) text.append( " selector=[" ).append( describe( intent.getSelector() ) ).append( "]" );
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			// Extras are sorted by key so the printed line is the same from run to run.
			for (String key : new java.util.TreeSet<String>( extras.keySet() ))
			{
				Object value = extras.get( key );
				// The android.intent.extra. prefix is dropped, so android.intent.extra.TEXT prints
				// as TEXT; nested intents print in brackets.
				text.append( " " ).append( key.replaceFirst( "^android\\.intent\\.extra\\.", "" ) ).append( "=" ).append(
						value instanceof Intent ? "[" + describe( (Intent) value ) + "]"
						: value instanceof String[] ? java.util.Arrays.toString( (String[]) value ) : value );
			}
		}
		return text.toString();
	}
}
