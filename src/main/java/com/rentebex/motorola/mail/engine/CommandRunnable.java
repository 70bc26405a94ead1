/*
 * Waits under the operation's lock until its client exists, aborts that client if it has not
 * finished, and flags the operation to reconnect.
 */
package com.rentebex.motorola.mail.engine;

class CommandRunnable
    implements Runnable
{

    final SyncOperation syncOperation;

    CommandRunnable(SyncOperation operation)
    {
        syncOperation = operation;
    }

    @Override
    public void run()
    {
        syncOperation.lock.lock();
        try {
        	// Wait until the client has been created
        	while (syncOperation.client == null) {
        		try {
        			// await releases the lock while waiting; an interrupt is only printed and the
        			// loop waits again, so the method leaves only once a client is set.
        			syncOperation.condition.await();
        		} catch (InterruptedException e) {
        			e.printStackTrace();
        		}
        	}
            if (!syncOperation.client.isFinished())
                syncOperation.client.abort();
        }
        finally
        {
        	// Set in finally, so reconnect is flagged even if abort throws.
        	syncOperation.reconnect = true;
        	syncOperation.lock.unlock();
        }
    }
}
