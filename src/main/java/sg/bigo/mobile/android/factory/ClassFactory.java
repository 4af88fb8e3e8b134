/*
 * Base for factories of T; equality and hash code follow only the class passed in, so factories
 * for the same class count as equal.
 */
package sg.bigo.mobile.android.factory;

public abstract class ClassFactory<T> {
  private Class<? extends T> type;

  protected ClassFactory(Class<? extends T> type) {
    this.type = type;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ClassFactory) {
      return this.type.equals(((ClassFactory) o).type);
    }
    return super.equals(o);
  }

  @Override
  public int hashCode() {
    return type.hashCode();
  }

  public abstract T create();
}
