package com.garnolor.server.service.launcher.commons;

public class WrappingRuntimeException extends RuntimeException {

   private static final long serialVersionUID = 5356367235240253526L;

   public WrappingRuntimeException(String msg, Throwable t) {
      super(msg, t);
      // The cause must be non-null; it is checked after super because the super call must come
      // first.
      AssertUtil.assertNotNull(t, "no exception argument!");
   }

   /**
    * Musi promitnout message ? Myslim, ze je dobre, kdyz promitne aspon message underlying exceptionu.
    *
    * @param t
    */
   public WrappingRuntimeException(Throwable t) {
      // Uses the cause's toString as the message, so its class and message show.
      super(t.toString(), t);
   }
}
