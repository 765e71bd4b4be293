/*
 * Empty final class that declares only its type, with no members.
 */
package app.util;

public final class EmptyHolderA {}
