/*
 * Empty ParameterMap subtype parameterised on itself, adding no members of its own.
 */
package com.tortetro.anysdklib.params;

public class SwitchAccountParam extends ParameterMap<SwitchAccountParam> {
}
