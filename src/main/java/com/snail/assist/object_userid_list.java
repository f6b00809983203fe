/*
 * Holds a code, a user ID list and its length together.
 */
package com.snail.assist;

public class object_userid_list
{
    int ec;
    String userid_list;
    int len;
}
