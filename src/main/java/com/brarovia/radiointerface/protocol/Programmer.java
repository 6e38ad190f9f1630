/*
 * Drives a bootloader programming session as a state machine over IngeniaProtocol. Each parse call
 * hands the received bytes to the protocol object. On success it moves through connect, version
 * and device ID requests to program chunks and a reset, and leaves the next message for getReply.
 * Failed parses are retried, and during programming a version request is used to reconnect.
 * setFlashData supplies the data, and setCommand restarts the session.
 */
package com.brarovia.radiointerface.protocol;

import com.brarovia.radiointerface.programmer.IngeniaProtocol;
import com.brarovia.radiointerface.programmer.ProgramData;

public class Programmer extends ProtocolInterface
{
	public enum ProgramState {
		DISCONNECTED,
		CONNECTED,
		HAVE_VERSION,
		HAVE_DEVID,
		PREPARING,
		PROGRAMMING,
		RESET,
		FINISHED,
		RECONNECTING,
		ERROR
	};

	public static final int PROGRAMMER_API_NONE = 0;
	public static final int PROGRAMMER_API_PROGRAM = 999;

	private IngeniaProtocol mRadioProgrammer = new IngeniaProtocol();
	private ProgramState mState;
	private ProgramData mProgramData;
	private int mLastCommand = PROGRAMMER_API_NONE;
	private byte mReply[] = null;
	private byte mLastReply[] = null;
	public int mRetryCount = 0;
	private int mMaxRetries;
	private int mReconnectCount;
	private ProgramState mReconnectState;

	public Programmer(int maxRetry)
	{
		super(maxRetry);
		mState = ProgramState.DISCONNECTED;
		mMaxRetries = maxRetry;
	}

	public void setFlashData(ProgramData data) throws Exception
	{
		mProgramData = data;
	}

	@Override
	public byte[] setCommand(int commandID, byte[] data)
	{
		// Restarts at DISCONNECTED and returns a connect message directly; the first parse then
		// checks whether the connection was made.
		mLastCommand = commandID;

		// reset the state so the connection sequence starts over
		mState = ProgramState.DISCONNECTED;

		// start with initial connect
		mLastReply = mRadioProgrammer.sendConnect();
		return mLastReply;
	}

	@Override
	public int getCommand()
	{
		return mLastCommand;
	}

	@Override
	public void parse(byte[] data) throws ProtocolException
	{
		int parseResult = mRadioProgrammer.parse(data);

		// A result of 0 means the reply was accepted; the cases fall through, so steps already
		// done are skipped within the same call.
		if(parseResult == 0)
		{
			switch (mState)
			{
				case DISCONNECTED:
					if (!mRadioProgrammer.isConnected())
					{
						mReconnectCount = 0;
						mReply = mRadioProgrammer.sendConnect();
						break;
					}
					mState = ProgramState.CONNECTED;

					// fall-through
				case CONNECTED:
					if (!mRadioProgrammer.haveVersion())
					{
						mReply = mRadioProgrammer.requestVersion();
						break;
					}
					mState = ProgramState.HAVE_VERSION;

					// fall-through

				case HAVE_VERSION:
					if (!mRadioProgrammer.haveDEVID())
					{
						mReply = mRadioProgrammer.requestDEVID();
						break;
					}
					mState = ProgramState.PREPARING;

					// fall-through
				case PREPARING:
					// The program data is handed over once, on entering PROGRAMMING; any failure
					// is rethrown as a ProtocolException with the same message.
					try {
						mRadioProgrammer.setProgramData(mProgramData);
					} catch (Exception e) {
						throw new ProtocolException(e.getMessage());
					}
					mState = ProgramState.PROGRAMMING;

					// fall-through
				case PROGRAMMING:
					if (mRadioProgrammer.programHasNext())
					{
						mReply = mRadioProgrammer.getProgram();
						break;
					}
					// When no chunks remain a reset is sent, and the next successful parse moves
					// to FINISHED.
					mReply = mRadioProgrammer.sendReset();
					mState = ProgramState.RESET;
					break;

				case RESET:
					mState = ProgramState.FINISHED;
					mReply = null;
					mProgramData = null;	// release the program memory
					break;

				// A good reply to the reconnect version request restores the saved state and
				// resends the last message sent before the failure.
				case RECONNECTING:
					if( !mRadioProgrammer.haveVersion() )
					{
						throw new ProtocolException("Unable to reconnect to bootloader");
					}
					else
					{
						mReconnectCount = 0;
						mReply = mLastReply;
						mState = mReconnectState;
					}
					break;

				case FINISHED:
					// nothing to do
				default:
					break;
			}
			mRetryCount = 0;
			mLastReply = mReply;
		}
		else if( mRetryCount < mMaxRetries )
		{
			mRetryCount++;
			if( parseResult == -1 )
			{
				mReply = mLastReply;
			}
		}
		else if( parseResult == 1 && mState == ProgramState.PROGRAMMING )
		{
			if( mReconnectCount < mMaxRetries)
			{
				mReconnectCount++;
				mReply = mRadioProgrammer.requestVersion();
				mReconnectState = mState;
				mState = ProgramState.RECONNECTING;
			}
			else
			{
				// any quick reconnect attempt has failed
				mProgramData = null;
				throw new ProtocolException("Too many reconnect attempts");
			}
		}
		else
		{
			mProgramData = null;
			throw new ProtocolException("Too many retries");
		}
	}

	@Override
	public boolean hasReply()
	{
		return mReply != null;
	}

	@Override
	public boolean expectResponse()
	{
		return mState != ProgramState.FINISHED;
	}

	@Override
	public byte[] getReply()
	{
		byte reply[] = mReply;

		mReply = null;
		return reply;
	}

	@Override
	public boolean hasResult()
	{
		// Completion carries no data, since getResult returns an empty array.
		return mState == ProgramState.FINISHED;
	}

	@Override
	public byte[] getResult()
	{
		return new byte[0];
	}

	@Override
	public boolean hasError()
	{
		return mState == ProgramState.ERROR;
	}

	@Override
	public boolean hasStatus()
	{
		return false;
	}

	@Override
	public byte[] getStatus()
	{
		return null;
	}

	@Override
	public boolean hasProgress()
	{
		return true;
	}

	@Override
	public int getProgress()
	{
		return mRadioProgrammer.getProgramProgress();
	}

	@Override
	public boolean isIdle()
	{
		return mState == ProgramState.FINISHED;
	}
}
