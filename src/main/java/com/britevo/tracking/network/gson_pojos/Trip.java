/*
 * Has no fields, so Gson maps any JSON to an empty object.
 */
package com.britevo.tracking.network.gson_pojos;

public class Trip {
}
