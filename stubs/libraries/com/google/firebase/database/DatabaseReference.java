// Stand-in for Firebase's DatabaseReference, of which the app uses only the type.
package com.google.firebase.database;

/**
 * Has no members here, unlike Firebase's DatabaseReference, which offers child, setValue and push.
 */
public class DatabaseReference {
}
