/*
 * Empty ParameterMap subtype passing itself as the type argument, with no members.
 */
package com.tortetro.anysdklib.params;

public class AnySDKCallbackParam extends ParameterMap<AnySDKCallbackParam> {
}
