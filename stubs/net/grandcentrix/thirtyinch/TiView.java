package net.grandcentrix.thirtyinch;

/** Stand-in for ThirtyInch's TiView: the marker of a view that a presenter drives. */
public interface TiView {
}
