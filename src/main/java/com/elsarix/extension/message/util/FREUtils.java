package com.elsarix.extension.message.util;

/**
 * The message extension logs through the same utilities as the contacts extension.
 */
public class FREUtils extends com.elsarix.extension.contacts.util.FREUtils
{
}
