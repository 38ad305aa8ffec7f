package b.a.a.a;

// SKELETON
public class a_2 {
}
