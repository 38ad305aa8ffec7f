package com.lannenex.card;

import app.audio.AicDriver;

/**
 * The audio-jack card reader: the same PBOC transactions as CardManager, sent through an
 * AicDriver. Creating it starts the driver's threads and opens the reader.
 */
public final class CardReaderManager {
	private final AicDriver reader;
	private final CommandExecutor executor;
	private final CardReadHelper.Channel channel;

	public CardReaderManager() {
		reader = new AicDriver();
		executor = new CommandExecutor(reader);
		channel = new CardReadHelper.Channel() {
			public int sendHex(String hex) {
				return executor.sendHex(hex);
			}

			public String lastText() {
				return ResponseBuffer.lastText;
			}
		};
		reader.open();
	}

	public String readCard() {
		return CardReadHelper.readCard(channel);
	}

	public String readTransactionLog() {
		return CardReadHelper.readTransactionLog(channel);
	}

	public String readCardWithCommand(String amount) {
		return CardReadHelper.build55(channel, amount);
	}

	public int sendCommand(String script) {
		return CardReadHelper.sendCommand(channel, script);
	}
}
