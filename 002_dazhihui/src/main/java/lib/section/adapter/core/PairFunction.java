package lib.section.adapter.core;

// SKELETON
public interface PairFunction {
}
