package c.d.a.k.c;

/** Stand-in for the image picker library's ImagePicker base. */
public abstract class e {
}
