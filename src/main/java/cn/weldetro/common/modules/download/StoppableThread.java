/*
 * Thread base class whose stop request both interrupts the thread and sets a flag that the run
 * loop checks.
 */
package cn.weldetro.common.modules.download;

class StoppableThread extends Thread
{
    protected volatile boolean stopped = false;

    public void requestStop()
    {
        this.interrupt();
        this.stopped = true;
    }

    public static class StopException extends Exception
    {
        public StopException()
        {
        }

        public StopException(String msg)
        {
            super(msg);
        }
    }
}
