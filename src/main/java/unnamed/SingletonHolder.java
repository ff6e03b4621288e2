/*
 * Creates its single instance on the first getInstance call and returns that object afterwards.
 */
package unnamed;

public final class SingletonHolder {
   private static SingletonHolder instance = null;

   private SingletonHolder() {
   }

   public static SingletonHolder getInstance() {
      if(instance == null) {
         instance = new SingletonHolder();
      }

      return instance;
   }
}
