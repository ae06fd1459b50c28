/**
 * A callback that receives two untyped objects together, as left and right.
 */
public interface PairHandler { void accept(Object left, Object right); }
