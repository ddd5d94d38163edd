package ytengineer;

/**
 * Stand-in for the ytengineer extraction library's base type of a listed item (a stream, here the
 * only kind the stand-in lists).
 */
public abstract class InfoItem {
}
