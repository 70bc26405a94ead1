/*
 * Removes the account through the sync service, then sends message 102 to the progress handler
 * even if removal throws.
 */
package com.rentebex.motorola.mail.ui;

class FinishMessageTask implements Runnable
{
  final ProgressHandler handler;

  FinishMessageTask(ProgressHandler handler) {
    this.handler = handler;
  }

  @Override
  public void run() {
    try {
      handler.activity.syncService.removeAccount();
    } finally {
      handler.sendEmptyMessage(102);
    }
  }
}
